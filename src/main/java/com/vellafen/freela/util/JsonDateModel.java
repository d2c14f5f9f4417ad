/*
 * Contract for turning a server response string into lists of personal or company user records.
 */
package com.vellafen.freela.util;

import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.model.PerUser;

import java.util.List;

/**接口  解析JSONUTIL*/
public interface JsonDateModel {

	public List<PerUser> getPerUserInfo(String result);
	
	public List<CompUser> getCompUserInfo(String result);
	
}
