package com.talverio.frontiersurgery.album;

import java.util.ArrayList;
import java.util.List;

// A folder of pictures on the phone

public class BucketItem {
    String name;
    int count;
    List imageItems = new ArrayList();
}
