/*
 * Loads the context, fetches MemberDao by type, inserts one member map under member.insert, reads
 * it back with member.select and closes the context.
 */
package example;

import com.selsadex.common.abstracts.dao.CommonDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * A web application's use of the database layer: a Spring context (db/mybatis-context.xml) wires
 * SqlManagerForMybatis, its sqlSessionFactory and a CommonDao subclass; the row goes in and comes
 * back through getDAO().
 */
public class MemberExample {

	/**
	 * An empty subclass is enough, since getDAO() and everything else it offers is inherited from
	 * CommonDao.
	 */
	public static class MemberDao extends CommonDao {
	}

	public static void main(String[] args) throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("db/mybatis-context.xml");
		// Lookup by type needs exactly one MemberDao bean in the context.
		MemberDao memberDao = context.getBean(MemberDao.class);
		Map<String, Object> member = new HashMap<String, Object>();
		member.put("id", 1);
		member.put("name", "Hong Gildong");
		memberDao.getDAO().insertInfo("member.insert", member, true);
		System.out.println(memberDao.getDAO().selectInfo("member.select", member));
		context.close();
	}
}
