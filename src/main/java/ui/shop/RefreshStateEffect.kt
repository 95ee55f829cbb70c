package ui.shop
