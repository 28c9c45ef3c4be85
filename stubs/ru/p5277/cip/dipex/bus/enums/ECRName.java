package ru.p5277.cip.dipex.bus.enums;

import c5277_interfaces.enums.ELang;

/* Stand-in for the DIPEX bus library's titles of configuration records, one text per ELang. */
public enum ECRName {
    THRESHOLDS("Thresholds", "Пороги"),
    TH_INFORM_BY_CHANGES("Inform by changes", "Сообщать об изменениях");

    private final String[] texts;

    ECRName(final String... _texts) {
        texts = _texts;
    }

    public String getText(final ELang _lang) {
        return texts[_lang.ordinal()];
    }
}
