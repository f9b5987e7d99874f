package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class OrderItem implements Serializable {
}
