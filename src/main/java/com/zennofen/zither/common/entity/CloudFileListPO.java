/*
 * Holds the list of CloudFilePO entries that CloudFileVO exposes as its data.
 */
package com.zennofen.zither.common.entity;

import java.util.List;

public class CloudFileListPO {
    private List<CloudFilePO> list;

    public List<CloudFilePO> getList() {
        return list;
    }

    public void setList(List<CloudFilePO> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Delegates to the list's own toString, so a null list prints as list=null.
        return "CloudFileListPO{" +
                "list=" + list +
                '}';
    }
}
