// Stand-in for intlphoneinput: a country with its name and international dialling code.
package net.rimoto.intlphoneinput;

public class Country {

    private final String name;
    private final int dialCode;

    public Country(String name, int dialCode) {
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getName() {
        return name;
    }

    public int getDialCode() {
        return dialCode;
    }
}
