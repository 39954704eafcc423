package app.fusion.ui
