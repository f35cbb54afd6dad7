package com.quaretia.empower.passenger

import android.app.Application

class PassengerApplication : Application()
