/*
 * Serializable record of a phone-tag class whose identity for equals and hashCode is the id
 * together with className, so phoneCount and isPerset never affect matching in sets or maps.
 */
package com.jallaren.antivirus.protection.protectionphone;

import java.io.Serializable;

public class ClassInfo implements Serializable{
    public long id;
    public String className;
    public String isPerset;
    public int phoneCount;
    
    @Override
    public String toString() {
        StringBuffer returnStr = new StringBuffer();
        returnStr.append("className : ").append(className).append("isPerset : ").append(isPerset);
        return returnStr.toString();
    }
    
    @Override
    public boolean equals(Object o) {
        // Two entries are equal when both id and className match. Anything that is not a ClassInfo
        // is never equal.
        if (!(o instanceof ClassInfo)) {
            return false;
        }
        ClassInfo ci = (ClassInfo)o;
        if(ci.id == id && (className == null ? ci.className == null : className.equals(ci.className))){
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, then mixes in
        // className with multiplier 31, using exactly the fields equals compares.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (className == null ? 0 : className.hashCode());
        return result;
    }
}
