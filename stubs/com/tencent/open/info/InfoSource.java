// A small stand-in for the Tencent open SDK (com.tencent.open), which no registry serves: the item
// details that ItemInfo exposes.
package com.tencent.open.info;

import java.io.IOException;

interface InfoSource {
    String getTitle() throws IOException;

    int getLength();

    int getIndex();

    int getCount();
}
