package com.talbefen.snapwowforsnapchatphotofilters.helpers;

public class Consts {

    // Saved under kSHARED_GENDER by name and matched against a lens's "gender".
    public enum Gender {
        GENDER_FEMALE,
        GENDER_MALE
    }
}
