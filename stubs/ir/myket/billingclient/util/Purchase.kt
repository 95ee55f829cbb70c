// Part of the Myket billing stand-in (see IabHelper): one purchase of a product.
package ir.myket.billingclient.util

class Purchase(val sku: String, val token: String)
