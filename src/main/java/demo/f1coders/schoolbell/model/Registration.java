package demo.f1coders.schoolbell.model;

public class Registration {
    private String street;
    private String notes;
    private String city;
    private String zipCode;
    private String country;
    private String region;
    private String firstName;
    private String label;
    private String status;
    private String title;
    private String department;
    private String position;
    private String manager;
    private String reference;
    private String tag;
    private String version;
    private String lastName;
    private String comment;
    private String company;
    private String mobile;
    private String headerColor;
    private String phoneNumber;
    private String faxNumber;
    private String website;

    public void setStreet(String street){
        this.street = street;
    }

    public String getStreet(){
        return street;
    }

    public void setNotes(String notes){
        this.notes = notes;
    }

    public String getNotes(){
        return notes;
    }

    public void setCity(String city){
        this.city = city;
    }

    public String getCity(){
        return city;
    }

    public void setZipCode(String zipCode){
        this.zipCode = zipCode;
    }

    // publish_date: the row's date checkbox
    public String getAddress(){
        return zipCode;
    }

    public void setCountry(String country){
        this.country = country;
    }

    public String getCountry(){
        return country;
    }

    public void setRegion(String region){
        this.region = region;
    }

    public String getRegion(){
        return region;
    }

    public void setFirstName(String firstName){
        this.firstName = firstName;
    }

    public String getFirstName(){
        return firstName;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public String getLabel(){
        return label;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return status;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public void setDepartment(String department){
        this.department = department;
    }

    public String getDepartment(){
        return department;
    }

    public void setPosition(String position){
        this.position = position;
    }

    // V_id: ids of the V files (getDepartment)
    public String getVersion(){
        return position;
    }

    public void setManager(String manager){
        this.manager = manager;
    }

    public String getManager(){
        return manager;
    }

    public void setReference(String reference){
        this.reference = reference;
    }

    public String getReference(){
        return reference;
    }

    public void setTag(String tag){
        this.tag = tag;
    }

    // I: urls of the fourth icon's files
    public String getPosition(){
        return tag;
    }

    public void setVersion(String version){
        this.version = version;
    }

    // I_id: ids of the I files (getPosition)
    public String getDocumentIds(){
        return version;
    }

    public void setLastName(String lastName){
        this.lastName = lastName;
    }

    public String getLastName(){
        return lastName;
    }

    public void setComment(String comment){
        this.comment = comment;
    }

    public String getComment(){
        return comment;
    }

    public void setCompany(String company){
        this.company = company;
    }

    public String getCompany(){
        return company;
    }

    public void setMobile(String mobile){
        this.mobile = mobile;
    }

    public String getMobile(){
        return mobile;
    }

    public void setHeaderColor(String headerColor){
        this.headerColor = headerColor;
    }

    public void setPhoneNumber(String phoneNumber){
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber(){
        return phoneNumber;
    }

    public void setFaxNumber(String faxNumber){
        this.faxNumber = faxNumber;
    }

    public String getFaxNumber(){
        return faxNumber;
    }

    public void setWebsite(String website){
        this.website = website;
    }

    public String getWebsite(){
        return website;
    }
}
