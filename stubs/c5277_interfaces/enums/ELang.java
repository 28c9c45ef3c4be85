package c5277_interfaces.enums;

/* Stand-in for the CIP host's languages of titles. */
public enum ELang {
    EN, RU
}
