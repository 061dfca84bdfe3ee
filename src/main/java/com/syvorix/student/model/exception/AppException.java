package com.syvorix.student.model.exception;

import com.myideaway.easyapp.core.lib.exception.BizServiceException;

/**
 * 自定义异常处理业务类，主要处理客户提示
 *
 */
public class AppException extends BizServiceException {

}
