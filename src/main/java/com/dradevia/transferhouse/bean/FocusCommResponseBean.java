/*
 * Carries a list of communities, each an ID and name.
 */
package com.dradevia.transferhouse.bean;

import java.util.List;

public class FocusCommResponseBean extends ResponseBaseBean {
	public List<CommBean> list;
}
