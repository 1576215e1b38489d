/*
 * Spring MVC exception resolver whose resolveException returns null for every exception, which
 * under the HandlerExceptionResolver contract leaves the exception to any later resolvers in the
 * chain.
 */
package com.selsadex.common.resolver;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

public class DefaultExceptionResolver implements HandlerExceptionResolver  {

	@Override
	public ModelAndView resolveException(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception exception) {
		return null;
	}


}
