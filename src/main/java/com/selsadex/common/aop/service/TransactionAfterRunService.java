/*
 * Empty class marked as an AspectJ aspect, declaring no pointcuts or advice.
 */
package com.selsadex.common.aop.service;

import org.aspectj.lang.annotation.Aspect;

@Aspect
public class TransactionAfterRunService {
}
