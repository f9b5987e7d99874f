package cn.dorbebex.cy.bean;

import cn.dorbebex.cy.bean.entity.Order;

/**
 * An order found by the order search (SearchOrderList): the search answers the same orders the
 * lists show, so it is an Order under the name the search reply is parsed as.
 */
@SuppressWarnings("serial")
public class OrderBean extends Order {
}
