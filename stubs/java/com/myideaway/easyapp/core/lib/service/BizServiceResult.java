// Stand-in for easyapp's BizServiceResult (not served by any registry): what a service's
// onExecute returns; services subclass it with their own fields.
package com.myideaway.easyapp.core.lib.service;

public class BizServiceResult {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
