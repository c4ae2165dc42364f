/*
 * Groups two independent lists, pic and result; nothing ties their lengths or order together, and
 * either may be null until set.
 */
package com.zennofen.zither.common.entity;

import java.util.List;

public class DiscoverDataPO {

    private List<DiscoverPicPO> pic;
    private List<DiscoverResultPO> result;

    public List<DiscoverPicPO> getPic() {
        return pic;
    }

    public void setPic(List<DiscoverPicPO> pic) {
        this.pic = pic;
    }

    public List<DiscoverResultPO> getResult() {
        return result;
    }

    public void setResult(List<DiscoverResultPO> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Both lists are printed through their own toString.
        return "DiscoverDataPO{" +
                "pic=" + pic +
                ", result=" + result +
                '}';
    }
}
