/*
 * Holds the list of CloudFilePO entries that CloudFileVO carries as its data.
 */
package com.zennofen.zither._entity;

import java.util.List;

public class CloudFileListPO {
    private List<CloudFilePO> list;

    public List<CloudFilePO> getList() {
        return list;
    }

    public void setList(List<CloudFilePO> list) {
        this.list = list;
    }
}
