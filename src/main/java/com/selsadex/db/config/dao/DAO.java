/*
 * Abstract base for data-access classes. It builds an SqlManager by reflection from a given class
 * and Properties, takes that manager's DataSourceTransactionManager, and holds at most one
 * TransactionStatus at a time. The expected order is doBeginTransaction, then the work, then
 * transactionCommit or transactionRollback; both clear the status through doEndTransaction, so the
 * next begin opens a new transaction. The status lives in an instance field, so all callers of one
 * instance share it. Subclasses supply the insert, delete, update and select operations, each
 * named by an SQL id.
 */
package com.selsadex.db.config.dao;

import com.selsadex.common.util.Log;
import com.selsadex.db.config.handler.SqlManager;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public abstract class DAO {
	
	private SqlManager sqlManager;
	private DataSourceTransactionManager transactionManager;
	private TransactionStatus transactionStatus = null;
	
	/**
	 * myClass must be an SqlManager type with a constructor taking exactly one Properties;
	 * otherwise reflection or the cast fails and the exception is rethrown unchanged.
	 * setTransactionInfo runs last because it reads the sqlManager just built.
	 */
	public DAO (Properties configProperties, Class myClass) throws Exception {
		Class classInstance = null;
		try {
			classInstance = Class.forName(myClass.getName());
			sqlManager = (SqlManager) classInstance.getDeclaredConstructor(new Class[] { java.util.Properties.class }).newInstance(new Object[] { configProperties });
		} catch (Exception e) {
			throw e;
		}
		// 트렌젝션 정보 셋팅
		setTransactionInfo();
	}
	
	public SqlManager getSqlManager() {
		return sqlManager;
	}

	/**
	 * Replacing the manager does not refresh transactionManager; call setTransactionInfo
	 * afterwards to pick up the new one.
	 */
	public void setSqlManager(SqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	/**
	 * 트랜잭션 매니저 설정
	 */
	public void setTransactionInfo() {
		// 트랜잭션 정보 셋팅
		// SqlManager에 설정된 트랜잭션 매니저를 가져온다
		transactionManager = sqlManager.getTransactionManager();
	}
	
	/**
	 * 트랜잭션 디파인 설정
	 * @return
	 */
	public DefaultTransactionDefinition getTransactionDefinition() {
		// A new read-write, read-committed definition is made on each call, so a name set by
		// doBeginTransaction never carries over to the next one.
		DefaultTransactionDefinition def = new DefaultTransactionDefinition();
		def.setReadOnly(false);
		def.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);
        return def;
	}
	
	/**
	 * 트랜잭션 정보 리턴
	 * @return
	 */
	public DataSourceTransactionManager getTransactionInfo() {
		return transactionManager;
	}
	
	/**
	 * 트랜잭션 시작(자동)
	 */
	public void doBeginTransaction() {
		// Names the transaction "TempTransaction" followed by the current time in milliseconds.
		doBeginTransaction("TempTransaction" + Long.toString(System.currentTimeMillis()));
	}
	
	/**
	 * 트랜잭션 시작(수동)
	 * @param transactionName
	 */
	public void doBeginTransaction(String transactionName) {
		DefaultTransactionDefinition def = getTransactionDefinition();
		// If a status is already held, getTransaction is skipped and this name is discarded, so
		// repeated begins share one transaction.
		def.setName(transactionName);
		
		// 생성된 트랜젝션이 없으면 생성한다
		if(transactionStatus == null)
			transactionStatus = getTransactionInfo().getTransaction(def);
	}

    /**
     * 트랜잭션 종료
     *
     * @throws SQLException
     */
    public void doEndTransaction() throws SQLException {
        // Only forgets the status; it neither commits nor rolls back, so calling it on its own
        // drops the handle needed to finish that transaction.
        transactionStatus = null;
    }
	
	 /**
	  * 트랜젝션 커밋
	  * @throws Exception
	  */
	public void transactionCommit() throws Exception {
        if(transactionStatus != null) {
			Log.getInstance().printLog(this, "transactionCommit : BEFORE : isNewTransaction : " + transactionStatus.isNewTransaction() );
			Log.getInstance().printLog(this, "transactionCommit : BEFORE : isCompleted : " + transactionStatus.isCompleted() );
			Log.getInstance().printLog(this, "transactionCommit : BEFORE : isRollbackOnly : " + transactionStatus.isRollbackOnly() );

			// Commits only a status that started its own transaction and is not yet complete;
			// otherwise the status is kept, so a later rollback can still use it.
			if(transactionStatus.isNewTransaction() && !transactionStatus.isCompleted()) {
				transactionManager.commit(transactionStatus);
				Log.getInstance().printLog(this, "transactionCommit : AFTER : isNewTransaction : " + transactionStatus.isNewTransaction() );
				Log.getInstance().printLog(this, "transactionCommit : AFTER : isCompleted : " + transactionStatus.isCompleted() );
				Log.getInstance().printLog(this, "transactionCommit : AFTER : isRollbackOnly : " + transactionStatus.isRollbackOnly() );

				doEndTransaction();
			}
		}
	}
	
	/**
	 * 트랜젝션 롤백
	 * @throws Exception
	 */
	public void transactionRollback() throws Exception {
		if(transactionStatus != null) {
			// Rolls back whatever status is held, without the checks transactionCommit makes, and
			// then clears it.
			transactionManager.rollback(transactionStatus);
			doEndTransaction();
		}
	}
	
	abstract public boolean insertInfo(String sqlID, Object params) throws Exception;
	
	abstract public boolean insertInfo(String sqlID, Object params, boolean doCommit) throws Exception;
	
	abstract public boolean deleteInfo(String sqlID, Object params) throws Exception;
	
	abstract public boolean deleteInfo(String sqlID, Object params, boolean doCommit) throws Exception;
	
	abstract public boolean updateInfo(String sqlID, Object params) throws Exception;
	
	abstract public boolean updateInfo(String sqlID, Object params, boolean doCommit) throws Exception;
	
	abstract public Map<String, Object> selectInfo(String sqlID, Object params) throws Exception;
	
	abstract public List<Map<String, Object>> selectListInfo(String sqlID, Object params) throws Exception;
}
