package com.melrelix.insurance.net.avservice;

import org.xml.sax.SAXException;

/**
 * 已经处理完了需要的User节点的Exception
 *
 *
 */
public class SAXUserEndException extends SAXException {
    /**
     * It carries no message or fields; its type alone signals the condition.
     */
    private static final long serialVersionUID = 1L;
}
