package com.elsavia.moduel.pay;

import java.util.List;

public class PayChannelInfo {
    /**
     * 渠道名称
     */
    public String title;

    /**
     * 备注
     */
    public String remark;

    /**
     * 状态
     */
    public String state;

    public List<String> channelList;

    /**
     * 是否可使用
     * @return true 可使用 false 不可使用
     */
    public boolean isAvailable(){
        // Only state "1" or "2" is usable. Null or any other value is not.
        return "1".equals(state) || "2".equals(state);
    }
}
