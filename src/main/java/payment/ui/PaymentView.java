/*
 * Lays out a payment screen as a template whose call order showPayment fixes. It inflates the
 * content first, then sets the title, then finds the button container, which may be looked up
 * inside the inflated content. It then adds the charge options to that container and finally the
 * optional extra text. The constructor only stores the next command, mode and animation flag for
 * subclasses; none of them is read here.
 */
package payment.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public abstract class PaymentView extends LinearLayout
    {
        protected int nextCmd;
        protected LinearLayout paymentContainer;
        protected LinearLayout contentLayout;
        protected int mode;
        protected boolean animated;

        public PaymentView(Context context, int cmd, int cfgMode, boolean hasAnimation)
        {
            super(context);
            nextCmd = cmd;
            mode = cfgMode;
            animated = hasAnimation;
        }

        public void showPayment(ViewGroup container, String title, String ts, List options)
        {
            contentLayout = inflateContent(container);
            setTsContent(title);
            paymentContainer = getAddPaymentButtonContainer();

            addChargeOptions(options, paymentContainer);
            setPaymentAdditional(ts);
        }
        public abstract LinearLayout inflateContent(ViewGroup container);

        public abstract void setTsContent(String title);

        public abstract void addChargeOptions(List options, ViewGroup container);

        public abstract LinearLayout getAddPaymentButtonContainer();

        public void setPaymentAdditional(String ts)
        {};

    }
