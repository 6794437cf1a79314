/*
 * Wraps a list of MessageBean notices, null until assigned.
 */
package com.brisato.qdao.bean;

import java.util.List;

public class MessageRoot {
	public List<MessageBean> data;
}
