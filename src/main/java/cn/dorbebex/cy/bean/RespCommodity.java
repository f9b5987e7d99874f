/*
 * Declares nothing. RespOrderBean uses it as the element type of its list, so those entries hold
 * no data.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class RespCommodity implements Serializable {
}
