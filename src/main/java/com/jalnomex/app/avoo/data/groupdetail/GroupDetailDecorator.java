/*
 * Group-detail decorator that logs each decorate call and otherwise leaves all decoration to the
 * SDK base class.
 */
package com.jalnomex.app.avoo.data.groupdetail;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;
import com.belmevia.sdk.pub.gui.groupdetail.decorator.SCGroupDetailDecorator;

public class GroupDetailDecorator extends SCGroupDetailDecorator {


    @Override
    public void decorate(IGroupDetailController controller) {
        Ln.d("avoo", "GroupDetailDecorator.decorate()");
        super.decorate(controller);
    }
}
