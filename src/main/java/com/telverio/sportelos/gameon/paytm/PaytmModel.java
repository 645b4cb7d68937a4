/*
 * Serializable record of one payment transaction's result, together with the tournament, team ids
 * and customer it belongs to, so it can travel between screens as a single object. Transaction
 * values such as amount and date are kept as the strings received, with no parsing or checking
 * here. Because it relies on default Java serialization, renaming, retyping or removing fields
 * changes the serialized form.
 */
package com.telverio.sportelos.gameon.paytm;

import java.io.Serializable;
import java.util.List;

public class PaytmModel implements Serializable {

    /**
     * Capitalised field names differ from the camel-case accessor names, so the getters and
     * setters are the only link between them.
     */
    private String Status;
    private String OrderId;
    private String TxnAmount;
    private String TxnDate;
    private String MId;
    private String TxnId;
    private String GatewayName;
    private String RespMsg;

    private String tournamentId;

    private List<String> teamIds;

    private String custId;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getTxnAmount() {
        return TxnAmount;
    }

    public void setTxnAmount(String txnAmount) {
        TxnAmount = txnAmount;
    }

    public String getTxnDate() {
        return TxnDate;
    }

    public void setTxnDate(String txnDate) {
        TxnDate = txnDate;
    }

    public String getMId() {
        return MId;
    }

    /**
     * The parameter has the same name as the field, so "this." is needed; without it the parameter
     * would simply be assigned to itself.
     */
    public void setMId(String MId) {
        this.MId = MId;
    }

    public String getTxnId() {
        return TxnId;
    }

    public void setTxnId(String txnId) {
        TxnId = txnId;
    }

    public String getGatewayName() {
        return GatewayName;
    }

    public void setGatewayName(String gatewayName) {
        GatewayName = gatewayName;
    }

    public void setBankTxnId(String bankTxnId) {
    }

    public void setChecksumHash(String checksumHash) {
    }

    public String getRespMsg() {
        return RespMsg;
    }

    public void setRespMsg(String respMsg) {
        RespMsg = respMsg;
    }

    public void setCurrency(String currency) {
    }

    public void setPaymentMode(String paymentMode) {
    }

    public void setRespCode(String respCode) {
    }

    public void setBankName(String bankName) {
    }

    public String getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(String tournamentId) {
        this.tournamentId = tournamentId;
    }

    public List<String> getTeamIds() {
        return teamIds;
    }

    public void setTeamIds(List<String> teamIds) {
        // Only the reference is stored, so later changes to the caller's list show through here.
        // The list's own class must be serializable for the whole object to serialize.
        this.teamIds = teamIds;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }
}
