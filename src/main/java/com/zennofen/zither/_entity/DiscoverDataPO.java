/*
 * Groups two lists, pic of DiscoverPicPO and result of DiscoverResultPO, which DiscoverVO holds as
 * its data.
 */
package com.zennofen.zither._entity;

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

    /**
     * Prints both lists through their own toString, so the output depends on each element's
     * toString.
     */
    @Override
    public String toString() {
        return "DiscoverDataPO{" +
                "pic=" + pic +
                ", result=" + result +
                '}';
    }
}
