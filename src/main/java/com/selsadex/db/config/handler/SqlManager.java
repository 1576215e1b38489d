/*
 * Holds database settings from a Properties object and, when constructed, builds a DBCP
 * BasicDataSource and a Spring DataSourceTransactionManager from them. Subclasses read
 * getDbProperties and getDataSource to build their framework-specific session object in
 * getSqlSession.
 */
package com.selsadex.db.config.handler;

import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * 작업명 : SqlSession Handler <br>
 * 
 * @description 환경설정을 초기화 하는 기본부분
 */
public abstract class SqlManager {

    /**
     * Set once in the constructor, and read both by setDataSource and by subclasses for their
     * handler.* keys.
     */
    private Properties dbProperties;                            // DB설정 객체
    private BasicDataSource dataSource;                         // dataSource 객체
    private DataSourceTransactionManager transactionManager;    // dataSourceTransactionManager 객체

    /**
     * constructor
     */
    public SqlManager(Properties dbProperties) {
        this.dbProperties = dbProperties; // DB정보를 담은 파라미터 Properties
        // Order matters: the data source must exist before setTransactionManager wraps it, or the
        // manager would be built on a null data source.
        this.setDataSource();
        this.setTransactionManager();
    }

    /**
     * DB설정 Properties객체
     * @return
     */
    public Properties getDbProperties() {
        return dbProperties;
    }

    /**
     * dataSource설정
     */
    private void setDataSource() {
        BasicDataSource bdataSource = new BasicDataSource();
        // getProperty returns null for a missing key, so an absent driver name, URL, user name or
        // password is passed to the setter as null.
        bdataSource.setDriverClassName(this.getDbProperties().getProperty("datasource.drivername"));
        bdataSource.setUrl(this.getDbProperties().getProperty("datasource.url"));
        bdataSource.setUsername(this.getDbProperties().getProperty("datasource.username"));
        bdataSource.setPassword(this.getDbProperties().getProperty("datasource.password"));
        // Auto Commit설정이 true인 경우
        if ("true".equals(this.getDbProperties().getProperty("datasource.defaultautocommit"))) {
            bdataSource.setDefaultAutoCommit(true);
        } else {
            bdataSource.setDefaultAutoCommit(false);
        }
        // A missing maxwait falls back to 10000 milliseconds; a value that is present but not
        // numeric throws NumberFormatException out of the constructor.
        if (this.getDbProperties().getProperty("datasource.maxwait") != null) {
            bdataSource.setMaxWait(Long.parseLong(this.getDbProperties().getProperty("datasource.maxwait")));
        } else {
            bdataSource.setMaxWait(10000);
        }
        // 유효성검사 쿼리설정
        bdataSource.setValidationQuery(this.getDbProperties().getProperty("datasource.validationquery"));
        this.dataSource = bdataSource;
    }

    /**
     * DataSource 객체
     * 
     * @return
     */
    public BasicDataSource getDataSource() {
        return dataSource;
    }

    /**
     * DataSourceTransactionManager(Transaction매니저)
     * 
     * @return
     */
    public DataSourceTransactionManager getTransactionManager() {
        return transactionManager;
    }

    /**
     * 데이터 트랜잭션 매니저를 생성해서 설정
     */
    public void setTransactionManager() {
        // Built on the dataSource field, so it is valid only after setDataSource has run; the
        // method is public, so calling it again replaces the manager with a new one on the same
        // data source.
        DataSourceTransactionManager dtm = new DataSourceTransactionManager(this.dataSource);
        // Makes the manager roll back when a commit call fails.
        dtm.setRollbackOnCommitFailure(true);
        this.transactionManager = dtm;
    }

    /**
     * SqlSession 반환
     * 
     * @return
     */
    public abstract Object getSqlSession();

}
