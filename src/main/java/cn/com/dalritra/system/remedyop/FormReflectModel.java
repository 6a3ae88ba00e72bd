package cn.com.dalritra.system.remedyop;

/**
 * 表单名称映射,表单ID映射与表单编码映射
 */
public class FormReflectModel {
    /**
     * 字符串,表单ID
     */
    private String formID = "";
    /**
     * 字符串,表单名称
     */
    private String formName = "";
    /**
     * 字符串,表单编码
     */
    private String formCode = "";

    /**
     * 构造函数
     */
    public FormReflectModel() {
    }

    /**
     * 构造函数
     *
     * @param formID   字符串,表单ID
     * @param formName 字符串,表单名称
     * @param formCode 字符串,表单编码
     */
    public FormReflectModel(String formID, String formName, String formCode) {
        // Fields default to empty strings, but this constructor stores whatever it is given,
        // including null.
        this.formID = formID;
        this.formName = formName;
        this.formCode = formCode;
    }

    /**
     * 读取Form表单ID
     *
     * @return 字符串,表单ID
     */
    public String getFormID() {
        return formID;
    }

    /**
     * 设置Form表单ID
     *
     * @param formID 字符串,表单ID
     */
    void setFormID(String formID) {
        // Setters are package-private. Changing the ID of a cached model is not rechecked against
        // other cached entries.
        this.formID = formID;
    }

    /**
     * 读取Form表单名称
     *
     * @return 字符串,表单名称
     */
    public String getFormName() {
        return formName;
    }

    /**
     * 设置Form表单名称
     *
     * @param formName 字符串,表单名称
     */
    void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * 读取Form表单编码
     *
     * @return 字符串,表单编码
     */
    public String getFormCode() {
        return formCode;
    }

    /**
     * 设置Form表单编码
     *
     * @param formCode 字符串,表单编码
     */
    void setFormCode(String formCode) {
        this.formCode = formCode;
    }
}
