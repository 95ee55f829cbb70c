// Part of the Myket billing stand-in (see IabHelper): the owned purchases, none here.
package ir.myket.billingclient.util

class Inventory(val allPurchases: List<Purchase> = emptyList())
