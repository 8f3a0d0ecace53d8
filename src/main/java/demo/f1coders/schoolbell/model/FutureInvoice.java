/*
 * Read-only record of an invoice expected from a plan, keyed by planId instead of an invoice id
 * and without status or payment fields. All values are fixed by the constructor.
 */
package demo.f1coders.schoolbell.model;

public class FutureInvoice {
    private String planId;
    private String planName;
    private String netAmount;
    private String invoiceDate;
    private String dueDate;

    /**
     * Takes five positional String arguments, so callers must pass them exactly in the order of
     * the parameter list.
     */
    public FutureInvoice(String planId, String planName, String netAmount, String invoiceDate, String dueDate){
        this.planId = planId;
        this.planName = planName;
        this.netAmount = netAmount;
        this.invoiceDate = invoiceDate;
        this.dueDate = dueDate;
    }

    public String getPlanId(){
        return planId;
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
}
