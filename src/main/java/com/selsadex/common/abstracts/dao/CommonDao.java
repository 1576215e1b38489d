/*
 * Abstract DAO base that picks its DaoService from the object Spring injects. A MyBatis
 * SqlSessionFactory yields DAOUsingMyBatis and an iBatis SqlMapClient yields DAOUsingiBatis.
 * Subclasses query through getDAO() and log through the Log singleton.
 */
package com.selsadex.common.abstracts.dao;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.selsadex.common.util.Log;
import com.selsadex.db.config.dao.DaoService;
import com.selsadex.db.config.dao.impl.DAOUsingMyBatis;
import com.selsadex.db.config.dao.impl.DAOUsingiBatis;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class CommonDao {

	protected DaoService	dao;
	protected Log 			log = null;
	private Object			sqlSessionFactory;

	// 주입된 객체 타입(MyBatis / iBatis)에 따라 DAO 구현체를 선택한다.
	@Autowired
	private void setSqlSessionFactory(Object sqlSessionFactory) {
		this.sqlSessionFactory = sqlSessionFactory;
		// Injection runs after the constructor, so dao is null until then. If the injected object
		// is neither type, dao is not set by this call.
		if (this.sqlSessionFactory instanceof SqlSessionFactory) {
			dao = new DAOUsingMyBatis((SqlSessionFactory) this.sqlSessionFactory);
		} else if (this.sqlSessionFactory instanceof SqlMapClient) {
			try {
				dao = new DAOUsingiBatis((SqlMapClient) this.sqlSessionFactory);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	protected CommonDao() {
		setLog(Log.getInstance());
	}

	public DaoService getDAO() {
		return dao;
	}

	protected Log getLog() {
		return log;
	}

	protected void setLog(Log log) {
		this.log = log;
	}

}
