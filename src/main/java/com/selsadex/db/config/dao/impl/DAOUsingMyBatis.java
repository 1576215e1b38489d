/*
 * Runs named MyBatis statements for insert, delete, update and single-row or list selects, opening
 * a fresh SqlSession from the injected factory for every call and closing it before returning. The
 * two-argument write methods pass doCommit false to the three-argument forms. A null parameter
 * object selects the statement overload that takes no parameter. Write failures roll back and
 * rethrow, and select results are cast to a map or a list of maps.
 */
package com.selsadex.db.config.dao.impl;

import com.selsadex.db.config.dao.DaoService;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

public class DAOUsingMyBatis extends DaoService {
	/**
	 * Factory given to the constructor; every method opens its own session from it, so no session
	 * is shared between calls.
	 */
	private SqlSessionFactory sqlSessionFactory;

	public DAOUsingMyBatis(SqlSessionFactory sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
	}

	@Override
	public boolean insertInfo(String sqlName, Object object, boolean doCommit) throws Exception {
		// Session opened with the factory's default settings; it is closed on every path below,
		// including the rollback path.
		SqlSession sqlSession = sqlSessionFactory.openSession();
		try {
			// A null object picks the parameterless statement call, for a mapped statement that
			// takes no parameter.
			if (object != null) {
				sqlSession.insert(sqlName, object);
			} else {
				sqlSession.insert(sqlName);
			}
		} catch (Exception exception) {
			sqlSession.rollback();
			sqlSession.close();
			throw exception;
		}
		// Commit is called only when requested; otherwise the session is closed without an
		// explicit commit.
		if (doCommit) {
			sqlSession.commit();
			sqlSession.close();
		} else {
			sqlSession.close();
		}
		// Always true on return; failures reach the caller only as exceptions.
		return true;
	}

	@Override
	public boolean insertInfo(String sqlName, Object object) throws Exception {
		return insertInfo(sqlName, object, false);
	}

	@Override
	public boolean deleteInfo(String sqlName, Object object, boolean doCommit) throws Exception {
		SqlSession sqlSession = sqlSessionFactory.openSession();
		try {
			if (object != null) {
				sqlSession.delete(sqlName, object);
			} else {
				sqlSession.delete(sqlName);
			}
		} catch (Exception exception) {
			sqlSession.rollback();
			sqlSession.close();
			throw exception;
		}
		if (doCommit) {
			sqlSession.commit();
			sqlSession.close();
		} else {
			sqlSession.close();
		}
		return true;
	}

	@Override
	public boolean deleteInfo(String sqlName, Object object) throws Exception {
		return deleteInfo(sqlName, object, false);
	}

	@Override
	public boolean updateInfo(String sqlName, Object object, boolean doCommit) throws Exception {
		SqlSession sqlSession = sqlSessionFactory.openSession();
		try {
			if (object != null) {
				sqlSession.update(sqlName, object);
			} else {
				sqlSession.update(sqlName);
			}
		} catch (Exception exception) {
			sqlSession.rollback();
			sqlSession.close();
			throw exception;
		}
		if (doCommit) {
			sqlSession.commit();
			sqlSession.close();
		} else {
			sqlSession.close();
		}
		return true;
	}

	@Override
	public boolean updateInfo(String sqlName, Object object) throws Exception {
		return updateInfo(sqlName, object, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> selectInfo(String sqlName, Object object) throws SQLException {
		SqlSession sqlSession = sqlSessionFactory.openSession();
		Object resultObject = null;
		try {
			if (object != null) {
				// selectOne returns null when no row matches, and the cast below then passes that
				// null through.
				resultObject = sqlSession.selectOne(sqlName, object);
			} else {
				resultObject = sqlSession.selectOne(sqlName);
			}
		} finally {
			// The finally block closes the session whether the query succeeds or throws, so
			// selects need no rollback.
			sqlSession.close();
		}
		// A result that is not a Map throws ClassCastException here; the key and value types are
		// not checked.
		return (Map<String, Object>) resultObject;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> selectListInfo(String sqlName, Object object) throws SQLException {
		SqlSession sqlSession = sqlSessionFactory.openSession();
		Object resultObject = null;
		try {
			if (object != null) {
				resultObject = sqlSession.selectList(sqlName, object);
			} else {
				resultObject = sqlSession.selectList(sqlName);
			}
		} finally {
			sqlSession.close();
		}
		// Only the List type is checked at runtime; a list whose elements are not maps fails
		// later, where an element is used as a Map.
		return (List<Map<String, Object>>) resultObject;
	}
}
