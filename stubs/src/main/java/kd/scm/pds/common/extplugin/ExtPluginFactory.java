/*
 * Stand-in for the shared library's extension registry: an extension is registered by a pds_extplugin
 * record (number, classname) and made from its class.
 */
package kd.scm.pds.common.extplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ExtPluginFactory {

    private static final ExtPluginFactory INSTANCE = new ExtPluginFactory();

    public static ExtPluginFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The extension registered under the number, or null.
     */
    public Object getExtPluginInstance(String number) {
        DynamicObject plugin = BusinessDataServiceHelper.loadSingle("pds_extplugin", "classname",
                new QFilter("number", "=", number).toArray());
        if (plugin == null) {
            return null;
        }
        try {
            return Class.forName(plugin.getString("classname")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new KDBizException("extension " + number + " cannot be made: " + e);
        }
    }
}
