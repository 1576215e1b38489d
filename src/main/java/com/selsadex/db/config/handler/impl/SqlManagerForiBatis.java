/*
 * Builds an iBatis SqlMapClient over the base class's data source, taking the config file path
 * from handler.config and the mapping files matched by a classpath*: pattern from handler.mapper.
 * Each call to getSqlSession builds a new client. On any failure the stack trace is printed and
 * null is returned.
 */
package com.selsadex.db.config.handler.impl;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.selsadex.common.util.Log;
import com.selsadex.db.config.handler.SqlManager;

import java.util.Properties;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

/**
 * 작업명 : SqlSession Handler for iBatis <br>
 * 
 * @description iBatis프레임워크를 사용하는 경우에 SqlSession 세팅
 */
public class SqlManagerForiBatis extends SqlManager {

    /**
     * iBatis Constructor
     * @param dbProperties
     */
    public SqlManagerForiBatis(Properties dbProperties) {
        super(dbProperties);
    }

    /**
     * SqlMapClient 설정 
     * @return
     */
    @Override
    public SqlMapClient getSqlSession() {
        SqlMapClient sqlMap = null;
        try {
            ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
            String packageSearchPath = "classpath*:" + this.getDbProperties().getProperty("handler.mapper");

            // iBatis설정 정보 생성
            SqlMapClientFactoryBean sfb = new SqlMapClientFactoryBean();
            
            sfb.setDataSource(this.getDataSource());
            sfb.setConfigLocation(new ClassPathResource(this.getDbProperties().getProperty("handler.config") ));
            sfb.setMappingLocations(resolver.getResources(packageSearchPath)); // SqlMapper파일경로
            // The Spring factory bean builds the client here, so this call must come after all the
            // setters and before getObject, which only returns the built client.
            sfb.afterPropertiesSet(); // SqlMapClient 빌드초기화
            
            sqlMap = sfb.getObject();
            Log.getInstance().printLog(this, "Setting SqlSessionFactory : " + sqlMap);
        } catch (Exception e) {
            // Any exception from the resource lookup or the build is caught here, so the caller
            // receives null and must check for it.
            e.printStackTrace();
        }
        return sqlMap;
    }
}
