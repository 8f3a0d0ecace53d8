/*
 * Read-only record of one invoice, set once through the constructor and exposed through getters,
 * with no setters afterwards.
 */
package demo.f1coders.schoolbell.model;

public class FeeInvoice {
    private String invoiceId;
    private String planName;
    private String netAmount;
    private String invoiceDate;
    private String dueDate;
    private String status;
    private String paymentDate;
    private String studentDetailId;

    /**
     * All eight arguments are Strings taken by position, so swapping two of them still compiles
     * and silently stores values in the wrong fields. Amounts and dates are kept as text and never
     * parsed, so any arithmetic or date comparison must parse them first.
     */
    public FeeInvoice(String invoiceId, String planName, String netAmount, String invoiceDate, String dueDate, String status, String paymentDate, String studentDetailId){
        this.invoiceId = invoiceId;
        this.planName = planName;
        this.netAmount = netAmount;
        this.invoiceDate = invoiceDate;
        this.dueDate = dueDate;
        this.status = status;
        this.paymentDate = paymentDate;
        this.studentDetailId = studentDetailId;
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

    public String getPaymentDate(){
        return paymentDate;
    }
}
