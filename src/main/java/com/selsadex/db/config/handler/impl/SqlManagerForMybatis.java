/*
 * Builds a MyBatis SqlSessionFactory over the base class's data source, taking the config file
 * path from handler.config and a classpath pattern for mapper XML files from handler.mapper. Each
 * call to getSqlSession builds a new factory. Any failure is printed and null is returned.
 */
package com.selsadex.db.config.handler.impl;

import com.selsadex.common.util.Log;
import com.selsadex.db.config.handler.SqlManager;

import java.util.Properties;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * 작업명 : SqlSession Handler for MyBatis <br>
 * 
 * @description MyBatis 프레임워크를 사용하는 경우에 SqlSession 세팅
 */
public class SqlManagerForMybatis extends SqlManager {

    /**
     * MyBatis Constructor
     * @param dbProperties
     */
    public SqlManagerForMybatis(Properties dbProperties) {
        super(dbProperties);
    }

    /**
     * SqlSessionFactory 설정
     * @return
     */
    @Override
    public SqlSessionFactory getSqlSession() {
        SqlSessionFactory sqlSessionFactory = null;
        try {
            ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
            String packageSearchPath = "classpath*:" + this.getDbProperties().getProperty("handler.mapper");

            // Mybatis설정 정보 생성
            SqlSessionFactoryBean sfb = new SqlSessionFactoryBean();
            sfb.setDataSource(this.getDataSource());
            sfb.setConfigLocation(new ClassPathResource(this.getDbProperties().getProperty("handler.config")));
            sfb.setMapperLocations(resolver.getResources(packageSearchPath)); // SqlMapper파일경로
            // getObject builds the factory on its first call, from the data source, config and
            // mapper locations set above.
            sqlSessionFactory = sfb.getObject();
            Log.getInstance().printLog(this, "Setting SqlSessionFactory : " + sqlSessionFactory.toString());
        } catch (Exception e) {
            // The failure is swallowed after printing, so callers must check for a null factory.
            e.printStackTrace();
        }
        return sqlSessionFactory;
    }
}
