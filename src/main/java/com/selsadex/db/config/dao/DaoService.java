/*
 * Declares the same abstract insert, delete, update and select operations as DAO, each keyed by an
 * SQL id and a params object, but holds no SqlManager or transaction state.
 */
package com.selsadex.db.config.dao;

import java.util.List;
import java.util.Map;

public abstract class DaoService {

	abstract public boolean insertInfo(String sqlID, Object params) throws Exception;
	
	abstract public boolean insertInfo(String sqlID, Object params, boolean doCommit) throws Exception;
	
	abstract public boolean deleteInfo(String sqlID, Object params) throws Exception;
	
	abstract public boolean deleteInfo(String sqlID, Object params, boolean doCommit) throws Exception;
	
	abstract public boolean updateInfo(String sqlID, Object params) throws Exception;
	
	abstract public boolean updateInfo(String sqlID, Object params, boolean doCommit) throws Exception;
	
	/**
	 * The two select methods differ in return type: one map for selectInfo, a list of maps for
	 * selectListInfo.
	 */
	abstract public Map<String, Object> selectInfo(String sqlID, Object params) throws Exception;
	
	abstract public List<Map<String, Object>> selectListInfo(String sqlID, Object params) throws Exception;
	
}
