/*
 * Spring web argument resolver whose resolveArgument returns null for every method parameter,
 * whatever the parameter or request.
 */
package com.selsadex.common.resolver;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebArgumentResolver;
import org.springframework.web.context.request.NativeWebRequest;

public class CustomWebArgumentResolver implements WebArgumentResolver  {

	@Override
	public Object resolveArgument(MethodParameter methodParameter,
			NativeWebRequest webRequest) throws Exception {
		return null;
	}

}
