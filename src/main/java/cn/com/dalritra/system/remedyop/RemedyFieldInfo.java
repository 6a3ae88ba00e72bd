/*
 * Declares get and set methods for a field's type code, id and value; subclasses decide how they
 * are stored.
 */
package cn.com.dalritra.system.remedyop;

/**
 * Remedy字段属性
 */
public abstract class RemedyFieldInfo {
    public abstract int getIntFieldType();

    public abstract void setIntFieldType(int intFieldType1);

    public abstract String getStrFieldID();

    public abstract void setStrFieldID(String strFieldID1);

    public abstract String getStrFieldValue();

    public abstract void setStrFieldValue(String strFieldValue1);
}
