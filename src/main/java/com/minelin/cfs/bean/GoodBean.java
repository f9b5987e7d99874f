/*
 * An empty Serializable type that carries no data.
 */
package com.minelin.cfs.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GoodBean implements Serializable {
}
