package com.melrelix.insurance.payment;

/**
 * 无此参数异常，由于某种原因，请求无法获取所需参数。
 *
 */
class NoSuchParameterException extends Exception {
    private static final long serialVersionUID = 1289379132229976259L;

    /**
     * Package-private class with this constructor, so only this package can create it.
     */
    protected NoSuchParameterException(String paramString) {
        super(paramString);
    }
}
