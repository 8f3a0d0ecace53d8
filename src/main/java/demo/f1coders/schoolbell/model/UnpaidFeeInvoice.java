/*
 * Read-only record of one unpaid invoice, fixed by its constructor. Unlike FeeInvoice, it has no
 * payment date but carries a payment mode and a pay URL.
 */
package demo.f1coders.schoolbell.model;

public class UnpaidFeeInvoice {
    private String invoiceId;
    private String planName;
    private String netAmount;
    private String invoiceDate;
    private String dueDate;
    private String status;
    private String studentDetailId;
    private String paymentMode;
    private String payUrl;

    /**
     * Takes nine positional String arguments. studentDetailId comes seventh here, before
     * paymentMode and payUrl, whereas FeeInvoice takes it last. Code that copies values between
     * the two constructors must keep each order.
     */
    public UnpaidFeeInvoice(String invoiceId, String planName, String netAmount, String invoiceDate, String dueDate, String status, String studentDetailId, String paymentMode, String payUrl){
        this.invoiceId = invoiceId;
        this.planName = planName;
        this.netAmount = netAmount;
        this.invoiceDate = invoiceDate;
        this.dueDate = dueDate;
        this.status = status;
        this.studentDetailId = studentDetailId;
        this.paymentMode = paymentMode;
        this.payUrl = payUrl;
    }

    public String getInvoiceId(){
        return invoiceId;
    }

    public String getPlanName(){
        return planName;
    }

    public String getNetAmount(){
        return netAmount;
    }

    public String getInvoiceDate(){
        return invoiceDate;
    }

    public String getDueDate(){
        return dueDate;
    }

    public String getStatus(){
        return status;
    }

    public String getPaymentMode(){
        return paymentMode;
    }

    public String getPayUrl(){
        return payUrl;
    }
}
