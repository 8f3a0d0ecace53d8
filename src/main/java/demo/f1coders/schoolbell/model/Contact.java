/*
 * A name and an address, set once in the constructor and read through two getters.
 */
package demo.f1coders.schoolbell.model;

public class Contact {
    private String name;
    private String address;

    public Contact(String name, String address){
        this.name = name;
        this.address = address;
    }

    public String getName(){
        return name;
    }

    public String getAddress(){
        return address;
    }
}
