/*
 * Keeps one static, process-wide list of form mappings (ID, name, code) that every
 * FormReflectManager instance reads and changes, so an entry added through one instance is seen by
 * all others. addFormReflectModel appends a model only when its ID is not yet present, and the
 * three lookups scan the list in insertion order, returning the first match or null. refreshCache
 * clears the list and rebuilds it from RemedyFormReflection.xml, asking
 * RemedyDBOp.GetRemedyTableID for each form's ID. That call adds its own entries to this same
 * list, so refreshCache removes them again before adding its own.
 */
package cn.com.dalritra.system.remedyop;

import cn.com.dalritra.system.sqlquery.XPath;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 表单映射维护管理器
 */
public class FormReflectManager {
    /**
     * 缓存List
     */
    private static List formReflectList = new ArrayList();

    /**
     * 构造函数
     */
    public FormReflectManager() {
    }

    /**
     * 添加映射关系
     *
     * @param frModel FormReflectModel 表单映射关系
     */
    public void addFormReflectModel(FormReflectModel frModel) {
        // Duplicates are judged by ID only, so the first model stored for an ID is kept. A model
        // with a new ID but an existing name or code is still appended.
        Iterator it = formReflectList.iterator();
        FormReflectModel model;
        while (it.hasNext()) {
            model = (FormReflectModel) it.next();
            if (model.getFormID().equals(frModel.getFormID())) {
                return;
            }
        }
        formReflectList.add(frModel);
    }

    /**
     * 根据表单ID 得到表单映射关系
     *
     * @param formID 字符串,表单ID
     * @return FormReflectModel   表单映射关系
     */
    public FormReflectModel getFormReflectModelByID(String formID) {
        // Returns the first entry whose ID equals formID, or null when none matches.
        Iterator it = formReflectList.iterator();
        FormReflectModel frModel;
        while (it.hasNext()) {
            frModel = (FormReflectModel) it.next();
            if (frModel.getFormID().equals(formID)) {
                return frModel;
            }
        }
        return null;
    }

    /**
     * 根据表单名称 得到表单映射关系
     *
     * @param formName 字符串,表单名称
     * @return FormReflectModel   表单映射关系
     */
    public FormReflectModel getFormReflectModelByName(String formName) {
        // Entries are deduplicated by ID only, so two entries can share a name; the one added
        // earlier is returned.
        Iterator it = formReflectList.iterator();
        FormReflectModel frModel;
        while (it.hasNext()) {
            frModel = (FormReflectModel) it.next();
            if (frModel.getFormName().equals(formName)) {
                return frModel;
            }
        }
        return null;
    }

    /**
     * 根据表单编码 得到表单映射关系
     *
     * @param formCode 字符串,表单编码
     * @return FormReflectModel   表单映射关系
     */
    public FormReflectModel getFormReflectModelByCode(String formCode) {
        // Matches on FormCode, which defaults to the form name when the XML or database path gave
        // none.
        Iterator it = formReflectList.iterator();
        FormReflectModel frModel;
        while (it.hasNext()) {
            frModel = (FormReflectModel) it.next();
            if (frModel.getFormCode().equals(formCode)) {
                return frModel;
            }
        }
        return null;
    }

    /**
     * 刷新内存中Form映射缓存
     */
    public void refreshCache() {
        // 首先清空内存中的缓存
        System.out.println("清空Form映射缓存！");
        // Clearing first drops mappings that are no longer in the XML. Until each form is
        // re-added, name lookups miss, so GetRemedyTableID queries the database during the
        // refresh.
        formReflectList.clear();
        System.out.println("开始刷新Form映射缓存！");
        String SysDescript = "RemedyFormReflection.xml";
        File file;
        // The mapping file is read from the directory in XPath.SysPath.
        file = new File(XPath.SysPath + File.separator + SysDescript);

        SAXBuilder builder;
        Document doc;
        // 创建一个新的SAXBuilder类
        try {
            builder = new SAXBuilder();
            // 不解析外部实体
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // 使用builder类的build()方法构造参数是 xml文件的路径
            // 这一步后，整个XML文档被读入，既doc就是这个XML文档了
            doc = builder.build(file);

            Element rootElement = doc.getRootElement();
            // Only direct children of the root named Form are read; any other elements are
            // ignored.
            List eleList = rootElement.getChildren("Form");
            Iterator it = eleList.iterator();
            Element ele;
            String id = "";
            String name;
            String code;
            FormReflectModel frModel;
            while (it.hasNext()) {
                ele = (Element) it.next();
                name = ele.getAttributeValue("FormName");
                code = ele.getAttributeValue("FormCode");
                RemedyDBOp rdbo = new RemedyDBOp();

                // A Form without FormName is skipped; the message shows its FormCode, which may
                // print as null.
                if (name == null || name.equals("")) {
                    System.out.println("节点" + code + "的FormName必须有值，该条记录读取失败！");
                    continue;
                }
                // 数据库读取ID
                // the lookup caches its own entry (code = name), dropped here so that the FormCode
                // below is the one kept
                boolean isCached = getFormReflectModelByName(name) != null;
                id = rdbo.GetRemedyTableID(name);
                if (!isCached) {
                    // Removing the entry that GetRemedyTableID just stored frees its ID, so
                    // addFormReflectModel below can store the model that carries this element's
                    // FormCode.
                    formReflectList.remove(getFormReflectModelByName(name));
                }

                // A missing code falls back to the name: FormName="SYS:MessageCategory" with no
                // FormCode is stored with code "SYS:MessageCategory".
                if (code == null || code.equals(""))
                    code = name;

                // name和id都不为空——读取成功！
                if (id != null && !id.equals("")) {
                    frModel = new FormReflectModel(id, name, code);
                    System.out.println("Form：" + name + "（" + code + "）" + "==> T" + id);
                    addFormReflectModel(frModel);
                } else {
                    System.out.println("【节点读取失败！】FormName错误：" + name);
                }
            }
        } catch (Exception e) {
            System.err.println("XML解析失败");
            e.printStackTrace();
        }
        System.out.println("刷新Form映射缓存完毕！");
    }
}
