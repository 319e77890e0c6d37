/*
 * Serializable record mapped to the "points_mall" table, keyed by a caller-supplied productId. It
 * holds the product's texts, prompts, amount, url and an int type code. Setters store values as
 * given, except two: setPackageName turns a null or empty name into "", and setType(ChargesType)
 * stores the enum's ordinal.
 */
package com.jallaren.antivirus.store.data.pointsproduct;

import android.text.TextUtils;

import com.jallaren.db.annotation.Id;
import com.jallaren.db.annotation.NoAutoIncrement;
import com.jallaren.db.annotation.Table;

import java.io.Serializable;

@Table(name = "points_mall")
public class PointsProduct implements Serializable
{
    private static final long serialVersionUID = 1L;

    @Id
    @NoAutoIncrement
    private long productId;
    private String packageName;
    private String productDesc;
    private String productName;
    private String reConfirmPrompt;
    private String successPrompt;
    private int productAmount;
    /**
     * Holds a ChargesType ordinal: 0 None, 1 PerCharges, 2 CycleCharges, 3 VirtualCharges,
     * following the enum's declaration order.
     */
    private int type;
    private String url;

    public String getPackageName()
    {
        return packageName;
    }

    public int getProductAmount()
    {
        return productAmount;
    }

    public String getProductDesc()
    {
        return productDesc;
    }

    public long getProductId()
    {
        return productId;
    }

    public String getProductName()
    {
        return productName;
    }

    public String getReConfirmPrompt()
    {
        return reConfirmPrompt;
    }

    public String getSuccessPrompt()
    {
        return successPrompt;
    }

    public int getType()
    {
        return type;
    }

    public String getUrl()
    {
        return url;
    }

    public void setPackageName(String packageName)
    {
        // Null and empty both become "", so after this setter runs getPackageName returns ""
        // rather than null.
        if (TextUtils.isEmpty(packageName))
        {
            this.packageName = "";
        }
        else
        {
            this.packageName = packageName;
        }
    }

    public void setProductAmount(int productAmount)
    {
        this.productAmount = productAmount;
    }

    public void setProductDesc(String productDesc)
    {
        this.productDesc = productDesc;
    }

    public void setProductId(long productId)
    {
        this.productId = productId;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public void setReConfirmPrompt(String reConfirmPrompt)
    {
        this.reConfirmPrompt = reConfirmPrompt;
    }

    public void setSuccessPrompt(String successPrompt)
    {
        this.successPrompt = successPrompt;
    }

    public void setType(ChargesType type)
    {
        // Stores the ordinal for the three named kinds only. ChargesType.None matches no branch,
        // so type keeps its previous value, and a null argument throws NullPointerException at
        // this equals call.
        if (type.equals(ChargesType.PerCharges))
        {
            this.type = ChargesType.PerCharges.ordinal();
        }
        else
        {
            if (type.equals(ChargesType.CycleCharges))
            {
                this.type = ChargesType.CycleCharges.ordinal();
            }
            else
            {
                if (type.equals(ChargesType.VirtualCharges))
                {
                    this.type = ChargesType.VirtualCharges.ordinal();
                }
            }

        }
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Stored values are ordinals, so reordering or inserting constants changes the meaning of type
     * values already saved.
     */
    public static enum ChargesType
    {
        None, PerCharges, CycleCharges, VirtualCharges
    }

    /**
     * Stores any int as given, with no check that it lies in 0..3.
     */
    public void setType(int type)
    {
        this.type = type;
    }
}
