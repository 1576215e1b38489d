/*
 * Runs named iBatis SqlMap statements against an injected SqlMapClient, opening a session per call
 * and closing it before returning. For writes, doCommit chooses where the session comes from.
 * False uses a session from the client itself. True borrows a JDBC connection from the client's
 * data source with auto-commit off, binds a session to it, and commits or rolls back that
 * connection directly. The two-argument write methods pass doCommit false, and selects always use
 * a client-managed session and cast their results to a map or a list of maps.
 */
package com.selsadex.db.config.dao.impl;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapSession;
import com.selsadex.common.util.Log;
import com.selsadex.db.config.dao.DaoService;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class DAOUsingiBatis extends DaoService {
	/**
	 * Client given to the constructor; every method opens its own session from it.
	 */
	private SqlMapClient sqlMapClient;

	/**
	 * iBatis 초기설정을 세팅 IoC
	 * @param sqlMapClient
	 * @throws Exception 
	 */
	public DAOUsingiBatis(SqlMapClient sqlMapClient) throws Exception {
		this.sqlMapClient = sqlMapClient;
		// Logs the client's toString once, at construction.
		Log.getInstance().printLog(this, "iBatis DAO Setting : " + this.sqlMapClient);
	}

	/**
	 * SqlMap세션 오픈
	 * 
	 * @param sqlMapClient
	 * @param connection
	 * @return
	 */
	private SqlMapSession openSession(SqlMapClient sqlMapClient, Connection connection) {
		// The returned session runs its statements on the given connection, so the caller, not the
		// session, must commit, roll back and close that connection.
		SqlMapSession sqlMapSession = sqlMapClient.openSession(connection);
		return sqlMapSession;
	}

	/**
	 * sqlMapClient객체로 부터 커넥션을 새성함
	 * 
	 * @param sqlMapClient
	 * @return Connection 
	 * @throws SQLException
	 */
	private Connection getConnection(SqlMapClient sqlMapClient) throws SQLException {
		Connection connection = null;
		try {
			// Each call borrows a new connection from the data source, and the caller owns it and
			// must close it.
			connection = sqlMapClient.getDataSource().getConnection();
			// Auto-commit is switched off so the statements run through the bound session stay
			// uncommitted until the write method calls commit or rollback on this connection.
			connection.setAutoCommit(false);
			return connection;
		} catch (SQLException sqlException) {
			throw sqlException;
		}
	}

	@Override
	public boolean insertInfo(String sqlName, Object object, boolean doCommit) throws Exception {
		Connection connection = null;
		SqlMapSession sqlMapSession = null;
		// connection의 auto commit이 true일 경우
		if (!doCommit) {
			sqlMapSession = sqlMapClient.openSession();
		}
		// connection의 auto commit이 false일 경우
		else {
			// With doCommit true the session is bound to a connection this method owns; for
			// example, insertInfo(name, row, true) borrows a connection, inserts, commits it and
			// closes it.
			connection = getConnection(sqlMapClient);
			sqlMapSession = openSession(sqlMapClient, connection);
		}
		try {
			sqlMapSession.insert(sqlName, object);
		} catch (Exception exception) {
			// The owned connection is rolled back and closed before the session is closed; if
			// either call throws, that SQLException propagates in place of the insert failure.
			try {
				if (connection != null) {
					connection.rollback();
					connection.close();
				}
			} catch (SQLException sqlException) {
				throw sqlException;
			}
			sqlMapSession.close();
			throw exception;
		}
		// The connection is committed and closed first, then the session is closed.
		if (doCommit) {
			try {
				if (connection != null) {
					connection.commit();
					connection.close();
				}
				sqlMapSession.close();
			} catch (SQLException sqlException) {
				throw sqlException;
			}
		} else {
			sqlMapSession.close();
		}
		// Returns true whenever no exception was thrown.
		return true;
	}

	@Override
	public boolean insertInfo(String sqlName, Object object) throws Exception {
		return insertInfo(sqlName, object, false);
	}

	@Override
	public boolean deleteInfo(String sqlName, Object object, boolean doCommit) throws Exception {
		Connection connection = null;
		SqlMapSession sqlMapSession = null;
		// connection의 auto commit이 true일 경우
		if (!doCommit) {
			sqlMapSession = sqlMapClient.openSession();
		}
		// connection의 auto commit이 false일 경우
		else {
			connection = getConnection(sqlMapClient);
			sqlMapSession = openSession(sqlMapClient, connection);
		}
		try {
			sqlMapSession.delete(sqlName, object);
		} catch (Exception exception) {
			try {
				if (connection != null) {
					connection.rollback();
					connection.close();
				}
			} catch (Exception sqlException) {
				throw sqlException;
			}
			sqlMapSession.close();
			throw exception;
		}
		if (doCommit) {
			try {
				if (connection != null) {
					connection.commit();
					connection.close();
				}
				sqlMapSession.close();
			} catch (SQLException sqlException) {
				throw sqlException;
			}
		} else {
			sqlMapSession.close();
		}
		return true;
	}

	@Override
	public boolean deleteInfo(String sqlName, Object object) throws Exception {
		return deleteInfo(sqlName, object, false);
	}

	@Override
	public boolean updateInfo(String sqlName, Object object, boolean doCommit) throws Exception {
		Connection connection = null;
		SqlMapSession sqlMapSession = null;
		// connection의 auto commit이 true일 경우
		if (!doCommit) {
			sqlMapSession = sqlMapClient.openSession();
		}
		// connection의 auto commit이 false일 경우
		else {
			connection = getConnection(sqlMapClient);
			sqlMapSession = openSession(sqlMapClient, connection);
		}
		try {
			sqlMapSession.delete(sqlName, object);
		} catch (Exception exception) {
			try {
				if (connection != null) {
					connection.rollback();
					connection.close();
				}
			} catch (SQLException sqlException) {
				throw sqlException;
			}
			sqlMapSession.close();
			throw exception;
		}
		if (doCommit) {
			try {
				if (connection != null) {
					connection.commit();
					connection.close();
				}
				sqlMapSession.close();
			} catch (SQLException sqlException) {
				throw sqlException;
			}
		} else {
			sqlMapSession.close();
		}
		return true;
	}

	@Override
	public boolean updateInfo(String sqlName, Object object) throws Exception {
		return updateInfo(sqlName, object, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> selectInfo(String sqlName, Object object) throws Exception {
		// Selects use a client-managed session and never borrow a connection through
		// getConnection, so no commit or rollback happens here.
		SqlMapSession sqlMapSession = sqlMapClient.openSession();
		Map<String, Object> resultObject = null;
		// Logs the session object on every select.
		Log.getInstance().printLog(this, "sqlMapSession ==> " + sqlMapSession);
		try {
			// queryForObject returns null when no row matches, so this method can return null; a
			// result that is not a Map throws ClassCastException at the cast.
			resultObject = (Map<String, Object>) sqlMapSession.queryForObject(sqlName, object);
			return resultObject;
		} catch (SQLException sqlException) {
			throw sqlException;
		} finally {
			// Runs after the return value is computed or after an exception, so the session is
			// closed on every path.
			sqlMapSession.close();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> selectListInfo(String sqlName, Object object) throws Exception {
		SqlMapSession sqlMapSession = sqlMapClient.openSession();
		List<Map<String, Object>> resultObject = null;
		Log.getInstance().printLog(this, "sqlMapSession ==> " + sqlMapSession);
		try {
			// Only the List type is checked at runtime, not whether each element is a map.
			resultObject = (List<Map<String, Object>>) sqlMapSession.queryForList(sqlName, object);
			return resultObject;
		} catch (SQLException sqlException) {
			throw sqlException;
		} finally {
			sqlMapSession.close();
		}
	}
}
