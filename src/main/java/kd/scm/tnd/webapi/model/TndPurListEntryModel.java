/*
 * Model for one purchase list row of a quote or tender, as sent over the open API. It carries the
 * row id, unit prices and amounts with and without tax, the currency and tax item ids, the tax
 * rate and a note. Money values are BigDecimal, so they keep their exact decimal scale. In the
 * quote tests a row saved at price 12.5 comes back with amount 125.
 */
package kd.scm.tnd.webapi.model;

import java.math.BigDecimal;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.model.CustomApiBaseModel;

/**
 * Open API model for one purchase list entry of a quote or tender: its prices, amounts, currency and tax.
 */
@ApiModel
public class TndPurListEntryModel extends CustomApiBaseModel {
    private static final long serialVersionUID = -3785420419541266711L;

    /**
     * Identifies an existing row of the bill. In the tests an unknown id makes the save fail with
     * a message naming that id.
     */
    @ApiParam(value = "分录id", required = true)
    private Long id;

    @ApiParam("单价")
    private BigDecimal price;

    /**
     * The tax-inclusive price is sent alongside price. In the tests 14.125 against 12.5 is a ratio
     * of 1.13.
     */
    @ApiParam("含税单价")
    private BigDecimal taxprice;

    @ApiParam("金额")
    private BigDecimal amount;

    @ApiParam("含税金额")
    private BigDecimal taxamount;

    @ApiParam("币别id")
    private Long currencyId;

    @ApiParam("税率id")
    private Long taxItemId;

    @ApiParam("税率")
    private BigDecimal taxRate;

    @ApiParam("备注")
    private String note;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getTaxprice() {
        return taxprice;
    }

    public void setTaxprice(BigDecimal taxprice) {
        this.taxprice = taxprice;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getTaxamount() {
        return taxamount;
    }

    public void setTaxamount(BigDecimal taxamount) {
        this.taxamount = taxamount;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public Long getTaxItemId() {
        return taxItemId;
    }

    public void setTaxItemId(Long taxItemId) {
        this.taxItemId = taxItemId;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
