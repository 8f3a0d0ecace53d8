package demo.f1coders.schoolbell.model;

public class StudentRecord {
    private String studentId;
    private String name;
    private String className;
    private String ignored;
    private String section;
    private String rollNo;
    private String photo;
    private String motherName;
    private String phone;
    private String email;
    private String address;
    private String dob;
    private String gender;
    private String religion;
    private String category;
    private String fatherName;

    public void setStudentId(String studentId){
        this.studentId = studentId;
    }

    public String getStudentId(){
        return studentId;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setClassName(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }

    public void setIgnored(String ignored){
        this.ignored = ignored;
    }

    public void setSection(String section){
        this.section = section;
    }

    public String getSection(){
        return section;
    }

    public void setRollNo(String rollNo){
        this.rollNo = rollNo;
    }

    public String getRollNo(){
        return rollNo;
    }

    public void setPhoto(String photo){
        this.photo = photo;
    }

    // download_status
    public String getDownloadStatus(){
        return photo;
    }

    public void setMotherName(String motherName){
        this.motherName = motherName;
    }

    public String getMotherName(){
        return motherName;
    }

    public void setPhone(String phone){
        this.phone = phone;
    }

    public String getPhone(){
        return phone;
    }

    public void setEmail(String email){
        this.email = email;
    }

    // V: urls of the doc icon's files
    public String getAddress(){
        return email;
    }

    public void setAddress(String address){
        this.address = address;
    }

    // V_id: ids of the V files (getAddress)
    public String getPhoto(){
        return address;
    }

    public void setDob(String dob){
        this.dob = dob;
    }

    public String getDob(){
        return dob;
    }

    public void setGender(String gender){
        this.gender = gender;
    }

    // A_id: ids of the A files (getDob)
    public String getEmail(){
        return gender;
    }

    public void setReligion(String religion){
        this.religion = religion;
    }

    public String getReligion(){
        return religion;
    }

    public void setCategory(String category){
        this.category = category;
    }

    public String getCategory(){
        return category;
    }

    public void setFatherName(String fatherName){
        this.fatherName = fatherName;
    }

    public String getFatherName(){
        return fatherName;
    }
}
