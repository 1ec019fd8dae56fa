/*
 * Stand-in for the BT channel SDK (com.cgamex.usdk), which can't be had here: an order to pay.
 */
package com.cgamex.usdk.api;

public class PayParams {
    private int price;
    private String orderId, roleId, roleName, ext1, ext2, serverId;

    public void setPrice(int price) {
        this.price = price;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "PayParams{price=" + price + ", orderId=" + orderId + ", roleId=" + roleId + ", roleName=" + roleName
                + ", ext1=" + ext1 + ", ext2=" + ext2 + ", serverId=" + serverId + "}";
    }
}
