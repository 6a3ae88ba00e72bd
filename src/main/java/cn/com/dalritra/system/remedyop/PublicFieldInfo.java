package cn.com.dalritra.system.remedyop;

/**
 * Remedy公共字段属性表
 */
public class PublicFieldInfo extends RemedyFieldInfo {
    /**
     * private String FieldName 字段名称
     */
    private String strFieldName;

    /**
     * private String FieldID   字段ID
     */
    private String strFieldID;

    /**
     * private String FieldValue 字段值
     */
    private String strFieldValue;

    /**
     * private int FieldType  字段类型
     */
    private int intFieldType;

    /**
     * 无参数的PublicFieldInfo类构造方法
     */
    public PublicFieldInfo() {
    }

    /**
     * 传参数的PublicFieldInfo类构造方法
     *
     * @param strFieldName1  字段名称
     * @param strFieldID1    字段ID
     * @param strFieldValue1 字段值
     * @param intFieldType1  字段类型
     */
    public PublicFieldInfo(String strFieldName1, String strFieldID1,
                           String strFieldValue1, int intFieldType1) {
        // Values go through the overridable setters, so a subclass that overrides them changes
        // what this constructor stores.
        setStrFieldName(strFieldName1);
        setStrFieldID(strFieldID1);
        setStrFieldValue(strFieldValue1);
        setIntFieldType(intFieldType1);
    }

    /**
     * 返回PublicFieldInfo 类的 FieldName 成员
     *
     * @return java.lang.String
     */
    public String getStrFieldName() {
        return strFieldName;
    }

    /**
     * 设置 FieldName 成员
     *
     * @param strFieldName1 字段名称
     */
    public void setStrFieldName(String strFieldName1) {
        strFieldName = strFieldName1;
    }

    /**
     * 返回PublicFieldInfo 类的 FieldType 成员
     *
     * @return int
     */
    @Override
    public int getIntFieldType() {
        return intFieldType;
    }

    /**
     * 设置 FieldType 成员
     *
     * @param intFieldType1 字段类型
     */
    @Override
    public void setIntFieldType(int intFieldType1) {
        // No range check is made. RemedyDBOp passes the parsed datatype column here.
        intFieldType = intFieldType1;
    }

    /**
     * 返回PublicFieldInfo 类的 FieldID 成员
     *
     * @return java.lang.String
     */
    @Override
    public String getStrFieldID() {
        return strFieldID;
    }

    /**
     * 设置 FieldID 成员
     *
     * @param strFieldID1 字段ID
     */
    @Override
    public void setStrFieldID(String strFieldID1) {
        strFieldID = strFieldID1;
    }

    /**
     * 返回PublicFieldInfo 类的 FieldValue 成员
     *
     * @return java.lang.String
     */
    @Override
    public String getStrFieldValue() {
        // May be null. RemedyDBOp passes null when it lists fields without reading a record.
        return strFieldValue;
    }

    /**
     * 设置 FieldValue 成员
     *
     * @param strFieldValue1 字段值
     */
    @Override
    public void setStrFieldValue(String strFieldValue1) {
        strFieldValue = strFieldValue1;
    }

}
