/*
 * Carries the communities found by a search, each an ID and name.
 */
package com.dradevia.transferhouse.bean;

import java.util.List;

public class SearchCommResponseBean extends ResponseBaseBean {
	public List<CommBean>	list;
}
